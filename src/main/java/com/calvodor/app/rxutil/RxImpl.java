/*
 * Interface requiring two no-argument hooks, initRx and unSubRx.
 */
package com.calvodor.app.rxutil;

public interface RxImpl {

    public void initRx();

    public void unSubRx();
}
