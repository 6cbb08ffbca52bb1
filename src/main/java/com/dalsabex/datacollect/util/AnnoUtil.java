/*
 * Reflection helpers that walk the fields declared directly on a class, not inherited ones, and
 * act on those that carry a given annotation. The checks return true as soon as one required field
 * is null, which lets callers drop the message. The logging variant reports null and empty values
 * without changing anything, and the reset variant writes a default into null or empty String
 * fields.
 */
package com.dalsabex.datacollect.util;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.neusoft.ssp.xiami.log.LG;
import com.dalsabex.datacollect.netty.anno.NotEmpty;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

public class AnnoUtil {
    public static boolean  checkNotEmptyFiled(Class<?> clazz, Object obj) {
        Field[] declaredFields = clazz.getDeclaredFields();
        for(Field field : declaredFields) {
            NotEmpty notEmpty = field.getAnnotation(NotEmpty.class);
            if(notEmpty != null) {
                LG.e("notEmpty filed:" + field.getName());
                try {
                    // If the caller cannot access a field, IllegalAccessException is thrown; it is
                    // printed and the field is treated as present.
                    Object value = field.get(obj);
                    if(value == null) {
                        LG.e(clazz.getSimpleName() +  "###" + field.getName() + " is null");
                        return true;
                    }
                }catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }
    /**
     * Same check, but fields whose names appear in skipFileds are not tested; a null list tests
     * every field.
     */
    public static boolean  checkNotEmptyFiled(Class<?> clazz, Object obj, List<String> skipFileds) {
        Field[] declaredFields = clazz.getDeclaredFields();
        for(Field field : declaredFields) {
            NotEmpty notEmpty = field.getAnnotation(NotEmpty.class);
            if(notEmpty != null) {
                LG.e("notEmpty filed:" + field.getName());
                try {
                    Object value = field.get(obj);
                    // indexOf gives -1 for an absent name. For example, with the skip list
                    // ["sensorDatas"], a null sensorDatas passes, while any other null @NotEmpty
                    // field returns true.
                    if(skipFileds == null || skipFileds.indexOf(field.getName()) <= -1) {
                        if (value == null) {
                            LG.e(clazz.getSimpleName() + "###" + field.getName() + " is null");
                            return true;
                        }
                    }
                }catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }
    /**
     * Diagnostic only: logs the null, empty and non-empty String values of fields marked with
     * Anno, and always returns false.
     */
    public static boolean checkAnnoFiled(Class<Annotation> Anno, Class<?> clazz, Object obj) {
        Field[] declaredFields = clazz.getDeclaredFields();
        for(Field field : declaredFields) {
            Annotation notEmpty = field.getAnnotation(Anno);
            if(notEmpty != null) {
                LG.e("notEmpty filed:" + field.getName());
                try {
                    Object value = field.get(obj);
                    if(value == null) {
                        LG.e(clazz.getSimpleName() +  "###" + field.getName() + " is null");
                    }
                    if(value instanceof String) {
                        String strValue = (String)value;
                        if(TextUtils.isEmpty(strValue)) {
                            LG.e(clazz.getSimpleName() +  "###" + field.getName() + " is empty string");
                        }else {
                            LG.e(field.getName() + " value:" + value);
                        }
                    }
                }catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }

    /**
     * Returns how many fields were replaced. For example, with two Anno fields, one null and one
     * "", both become nullDefValue and 2 is returned; a non-empty String or a non-null non-String
     * value is left alone.
     */
    public static int resetExposeAnno(Class<Annotation> Anno, Object obj, String nullDefValue) {
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        int count = 0;
        for(Field field : declaredFields) {
            Annotation notEmpty = field.getAnnotation(Anno);
            if(notEmpty != null) {
                LG.e("notEmpty filed:" + field.getName());
                // Every field that carries Anno must also carry @Expose, because expose is
                // dereferenced without a null check.
                Expose expose = field.getAnnotation(Expose.class);
                expose.serialize();
                try {
                    Object value = field.get(obj);
                    if(value == null) {
                        LG.e(Anno.getSimpleName() +  "###" + field.getName() + " is null");
                        field.setAccessible(true);
                        // The field's type must accept a String; otherwise set throws
                        // IllegalArgumentException, which the catch does not handle.
                        field.set(obj, nullDefValue);
                        count++;
                    }else {
                        if(value instanceof String) {
                            String strValue = (String)value;
                            if(TextUtils.isEmpty(strValue)) {
                                LG.e(Anno.getSimpleName() + "###" + field.getName() + " is empty string");
                                field.setAccessible(true);
                                field.set(obj, nullDefValue);
                                count++;
                            }else {
                                LG.e(field.getName() + " value:" + value);
                            }
                        }
                    }
                }catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }
}
