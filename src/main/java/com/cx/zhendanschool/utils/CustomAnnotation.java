/*
 * Nests a memberless marker annotation that is kept only in source, never at runtime.
 */
package com.cx.zhendanschool.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomAnnotation {

	@Retention(RetentionPolicy.SOURCE)
	public @interface ReminderDialogBottomNumber {

	}

}
