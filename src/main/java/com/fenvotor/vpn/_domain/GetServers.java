/*
 * Implements UseCase with empty run and execute bodies, so calling either has no effect.
 */
package com.fenvotor.vpn._domain;

public class GetServers implements UseCase
{

    @Override
    public void run() {

    }

    @Override
    public void execute() {

    }
}
