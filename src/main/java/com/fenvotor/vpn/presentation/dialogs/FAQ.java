/*
 * Shows a help dialog that switches between a list of questions and a panel with a single question
 * and its answer. The pairs are built from two parallel string arrays and handed to FAQAdapter. A
 * tap on a row fills and shows the answer panel. The back button and the Back key both return to
 * the list, and when the list is already showing the Back key dismisses the dialog. A privacy
 * policy link opens a separate dialog, and onResume sizes the window to 95% of the screen.
 */
package com.fenvotor.vpn.presentation.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallezo.core.views.RalleZoViewsUtils;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.adapters.FAQAdapter;
import com.fenvotor.vpn.presentation.models.FAQPair;

import java.util.ArrayList;
import java.util.List;

public class FAQ extends DialogFragment implements AdapterView.OnItemClickListener
{
    public final static String TAG = "com.fenvotor.vpn.dialogs.faq";

    private ListView lvQuestions = null;
    private LinearLayout layPair = null;
    private TextView tvQuestion = null;
    private TextView tvAnswer = null;
    private View imgbtnBack = null;

    /**
     * Get the instance of DialogFaq
     */
    public static FAQ newInstance()
    {
        return new FAQ();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_faq, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        RalleZoViewsUtils.setCustomFont(getActivity(), tvTitle, "fonts/OpenSans-Semibold.ttf");

        this.layPair = view.findViewById(R.id.layPair);
        // The answer panel stays invisible until a question is tapped; INVISIBLE keeps its space
        // in the layout.
        this.layPair.setVisibility(View.INVISIBLE);
        this.tvQuestion = view.findViewById(R.id.tvQuestion);
        this.tvAnswer = view.findViewById(R.id.tvAnswer);


        String[] questions = getResources().getStringArray(R.array.questions);
        String[] answers = getResources().getStringArray(R.array.answers);

        // Only as many pairs as the shorter array allows are built; for example, 10 questions and
        // 9 answers give 9 rows, and the last question is dropped.
        int length = Math.min(questions.length, answers.length);

        List<FAQPair> pair = new ArrayList<FAQPair>();

        for (int i = 0; i < length; i++)
        {
            pair.add(new FAQPair(questions[i], answers[i]));
        }

        this.lvQuestions = view.findViewById(R.id.lvQuestions);
        this.lvQuestions.setAdapter(new FAQAdapter(getActivity(), pair));
        this.lvQuestions.setOnItemClickListener(this);

        this.imgbtnBack = view.findViewById(R.id.imgbtnBack);
        this.imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses what onItemClick does: hides the panel and the back button and shows
                // the list again.
                layPair.setVisibility(View.INVISIBLE);
                imgbtnBack.setVisibility(View.INVISIBLE);
                lvQuestions.setVisibility(View.VISIBLE);
            }
        });


        // Hidden at first because the list is the starting screen.
        this.imgbtnBack.setVisibility(View.INVISIBLE);

        TextView tvPrivacyPolicy = view.findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap creates and shows a new policy dialog.
                PrivacyPolicyDialog policyDialog = new PrivacyPolicyDialog();
                policyDialog.show(getFragmentManager(), "PolicyDlg");
            }
        });

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Turning off cancel leaves the Back key to the key listener below, which decides
            // between going back to the list and dismissing.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key release is handled, so one press acts once rather than on both
                    // down and up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (layPair.getVisibility() == View.VISIBLE)
                        {
                            // performClick reuses the back button's handler, keeping both paths in
                            // step.
                            imgbtnBack.performClick();
                        }
                        else
                        {
                            dismiss();
                        }
                    }
                    // Returning false leaves the event unconsumed; because the dialog is not
                    // cancelable, it does not close on its own.
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Window window = this.getDialog().getWindow();
        if (window != null)
        {
            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // The size is 95% of the display in each direction; for example, 1080x1920 pixels
            // gives 1026x1824.
            window.setLayout((int) (metrics.widthPixels * .95f), (int) (metrics.heightPixels * .95f));
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // The pair comes from the list's own adapter, the FAQAdapter set above, so row positions
        // match the built list.
        Adapter adapter = parent.getAdapter();
        FAQPair pair = (FAQPair) adapter.getItem(position);
        this.tvQuestion.setText(pair.question);
        this.tvAnswer.setText(pair.answer);

        // Shows the answer panel and back button and hides the list; the back button handler
        // undoes exactly these three changes.
        this.layPair.setVisibility(View.VISIBLE);
        this.imgbtnBack.setVisibility(View.VISIBLE);
        this.lvQuestions.setVisibility(View.INVISIBLE);

    }
}
