/*
 * Lists the three audio focus states a value of this type can take.
 */
package com.mivorio.dev468896.app467435;

enum AudioFocusState {
    NoFocusNoDuck, NoFocusCanDuck, Focused

}
