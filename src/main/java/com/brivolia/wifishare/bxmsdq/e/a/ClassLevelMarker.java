package com.brivolia.wifishare.bxmsdq.e.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一级标识,标识到类那一级
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.CLASS)
public @interface ClassLevelMarker {

}
