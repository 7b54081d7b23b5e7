/*
 * Wraps AudioService.runScheduledUpdate as a Runnable so it can be posted or scheduled.
 */
package com.mivorio.dev468896.app467435;

final class AudioServiceRunnable implements Runnable {
    final AudioService service;
    
    AudioServiceRunnable(AudioService service) {
        this.service = service;
    }
    
    @Override
    public final void run() {
        service.runScheduledUpdate();
    }
}
