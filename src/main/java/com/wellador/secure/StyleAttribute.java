/*
 * Holds one typed value read from an XML style element and parses such elements into a name-keyed
 * map. parseAttributes reads the element through STYLE_ATTRS, keeping the last name and last value
 * seen. It builds a StyleAttribute whose type code records which kind of value was read. setValue
 * then stores the value in the field chosen by TextHelper.kindOf for that code and leaves the
 * other fields at their defaults.
 */
package com.wellador.secure;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;

public final class StyleAttribute {
    public float floatValue;
    public int intValue;
    public boolean booleanValue;
    public String stringValue;
    public boolean enabled;
    public final int type;
    public int referenceValue;

    /**
     * Takes only the type from the given attribute and stores obj as the new value. enabled is not
     * copied and stays false.
     */
    public StyleAttribute(StyleAttribute styleAttr, Object obj) {
        super();
        type = styleAttr.type;
        setValue(obj);
    }

    public StyleAttribute(String name, int typeId, Object value, boolean enabled) {
        super();
        type = typeId;
        this.enabled = enabled;
        setValue(value);
    }

    /**
     * Casts obj to the class its kind expects, so a mismatched object throws ClassCastException
     * and null throws NullPointerException for numeric and boolean kinds. Unlisted kinds leave
     * every field unchanged.
     */
    public final void setValue(Object obj) {
        int type = this.type;
        switch (TextHelper.kindOf(type)) {
            case 0:
            case 7:
                intValue = ((Integer) obj).intValue();
                break;
            case 2:
            case 3:
                referenceValue = ((Integer) obj).intValue();
                break;
            case 1:
            case 6:
                floatValue = ((Float) obj).floatValue();
                break;
            case 4:
                stringValue = (String) obj;
                break;
            case 5:
                booleanValue = ((Boolean) obj).booleanValue();
                break;
            default:
                // do nothing
                break;
        }
    }

    public static void parseAttributes(Context context, XmlResourceParser parser, HashMap attributes) {
        TypedArray typedArray = context.obtainStyledAttributes(Xml.asAttributeSet(parser), AppSession.STYLE_ATTRS);
        int indexCount = typedArray.getIndexCount();
        int attrType = 0;
        String attrName = null;
        Object attrValue = null;

        boolean enabled = false;
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            // Index 0 gives the name with its first letter upper-cased, so "alpha" becomes
            // "Alpha". Index 10 gives an unchanged name and marks the attribute enabled. Whichever
            // is read later overwrites the other.
            if (index == 0) {
                attrName = typedArray.getString(index);
                if (attrName != null && attrName.length() > 0) {
                    attrName = Character.toUpperCase(attrName.charAt(0)) + attrName.substring(1);
                }
            } else if (index == 10) {
                enabled = true;
                attrName = typedArray.getString(index);
            } else if (index == 1) {
                // Each value branch sets its own type code, which differs from the attribute
                // index, for example index 1 gives type 6.
                attrValue = Boolean.valueOf(typedArray.getBoolean(index, false));
                attrType = 6;
            } else if (index == 3) {
                attrValue = Integer.valueOf(typedArray.getColor(index, 0));
                attrType = 3;
            } else if (index == 2) {
                attrValue = Integer.valueOf(typedArray.getColor(index, 0));
                attrType = 4;
            } else if (index == 7) {
                // Reads a dimension, then treats it as dp and multiplies it by the display density
                // through applyDimension.
                float dimension = TypedValue.applyDimension(1, typedArray.getDimension(index, 0.0f),
                        context.getResources().getDisplayMetrics());
                attrValue = Float.valueOf(dimension);
                attrType = 7;
            } else if (index == 4) {
                float dimension = typedArray.getDimension(index, 0.0f);
                attrValue = Float.valueOf(dimension);
                attrType = 7;
            } else if (index == 5) {
                attrValue = Float.valueOf(typedArray.getFloat(index, Float.NaN));
                attrType = 2;
            } else if (index == 6) {
                int integer = typedArray.getInteger(index, -1);
                attrValue = Integer.valueOf(integer);
                attrType = 1;
            } else if (index == 9) {
                attrValue = typedArray.getString(index);
                attrType = 5;
            } else if (index == 8) {
                attrType = 8;
                // Stores the resource id when there is a reference. Otherwise it stores the raw
                // integer, or -1 when neither is present.
                int resourceId = typedArray.getResourceId(index, -1);
                int anInt = resourceId;
                if (resourceId == -1) {
                    anInt = typedArray.getInt(index, -1);
                }
                attrValue = Integer.valueOf(anInt);
            }
        }
        // An element lacking a name or a value adds nothing, and an existing entry under the same
        // name is replaced.
        if (attrName != null && attrValue != null) {
            attributes.put(attrName, new StyleAttribute(attrName, attrType, attrValue, enabled));
        }
        typedArray.recycle();
    }
}
