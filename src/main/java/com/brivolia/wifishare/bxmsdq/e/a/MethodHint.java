package com.brivolia.wifishare.bxmsdq.e.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标识方法
 */
@Target(value = { ElementType.METHOD })
@Retention(value = RetentionPolicy.SOURCE)
public @interface MethodHint {

}
