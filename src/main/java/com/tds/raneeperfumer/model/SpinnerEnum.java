/*
 * Holds the sort-option labels as string constants and builds their list at runtime through
 * reflection, so a constant added here appears without editing the method.
 */
package com.tds.raneeperfumer.model;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SpinnerEnum extends BaseModel {

    public static final String NAME_A_TO_Z = "Name-- A to Z";
    public static final String NAME_Z_TO_A = "Name-- Z to A";
    public static final String PRICE_LOW_TO_HIGH = "Price-- Low to High";
    public static final String PRICE_HIGH_TO_LOW = "Price-- High to Low";
    public static final String POPULARITY = "Popularity";



    // Collects the values of all declared constants via reflection
    public static ArrayList<String> getAllSpinnerItems(){

        ArrayList<String> list= new ArrayList<>();
        try {
            SpinnerEnum instance = new SpinnerEnum();
            // getDeclaredFields returns only fields declared in this class, not BaseModel's, in no
            // guaranteed order.
            Field[] fields = instance.getClass().getDeclaredFields();
            for(Field f : fields)
            {
                f.setAccessible(true);
                // Static fields ignore the instance argument; a non-String field would throw,
                // leaving the partial list.
                String result = (String)f.get(instance);
                list.add(result);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
