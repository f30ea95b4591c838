/*
 * Final class that cannot be instantiated and declares no other members.
 */
package com.brivolia.wifishare.bxmsdq.d.g;

public final class EmptyUtils {

    private EmptyUtils() {
    }

}
