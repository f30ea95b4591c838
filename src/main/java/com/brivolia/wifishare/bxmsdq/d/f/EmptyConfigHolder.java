/*
 * Final class that declares no members and nothing to use.
 */
package com.brivolia.wifishare.bxmsdq.d.f;

public final class EmptyConfigHolder {

}
