// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.Radio.
package com.fenvozo.client.widgets.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A radio button: checking it unchecks the other radios of the same name. */
public class Radio extends Checkbox {

    private static final Map<String, List<Radio>> GROUPS = new HashMap<String, List<Radio>>();

    public Radio(String boxLabel, String name) {
        super(boxLabel);
        setName(name);
        if (!GROUPS.containsKey(name)) {
            GROUPS.put(name, new ArrayList<Radio>());
        }
        GROUPS.get(name).add(this);
    }

    public void setValue(boolean value) {
        setChecked(value);
    }

    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked) {
            for (Radio other : GROUPS.get(getName())) {
                if (other != this) {
                    other.setChecked(false);
                }
            }
        }
    }

    protected void onBoxClick() {
        setChecked(true);
    }
}
