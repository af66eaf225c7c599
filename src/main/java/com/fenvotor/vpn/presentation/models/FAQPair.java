/*
 * Holds one question and its answer as public mutable strings that the constructor sets together.
 */
package com.fenvotor.vpn.presentation.models;

public class FAQPair {
    public String question = null;
    public String answer = null;
    //--------------------------------------------------------------------------------------------//

    public FAQPair(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
