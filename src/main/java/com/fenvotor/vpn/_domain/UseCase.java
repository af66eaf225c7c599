/*
 * Contract for a unit of work with two no-argument, void entry points: run and execute.
 */
package com.fenvotor.vpn._domain;

public interface UseCase {

    void run();

    void execute();
}
