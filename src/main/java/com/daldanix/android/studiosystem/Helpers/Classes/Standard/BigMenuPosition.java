/*
 * Holds one menu entry as plain strings and a flag: the texts shown for it, an icon name, a
 * fragment tag, a group, whether it is enabled, and five SQL-related strings carried along with
 * the entry. All values come from the constructor and are read back through getters; only the name
 * can be changed afterwards. Every field is a String or boolean, so Java serialization of the
 * object succeeds.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Standard;

import java.io.Serializable;

public class BigMenuPosition implements Serializable {
    private String Name;
    private String Description;
    private String ButtonPrompt;
    private String IconName;
    private String FRAGMENT_TAG;
    private String Grupa;
    private String SQL_NAME;
    private String SQL_QUERY;
    private String SQL_QUERY_GROUP;
    private String SQL_PARAMETER;
    private String SQL_PARAMETER_NAME;
    private boolean Enabled;

    /**
     * Arguments arrive in the order name, icon, tag, description, prompt, group, enabled, then the
     * five SQL strings, which differs from the field order above, so positional callers must
     * follow this signature.
     */
    public BigMenuPosition(String _name, String _icon, String _tag, String _description, String _buttonPrompt, String _grupa, boolean _enabled, String SQL_NAME, String SQL_QUERY, String SQL_QUERY_GROUP, String SQL_PARAMETER, String SQL_PARAMETER_NAME) {
        this.Name = _name;
        this.Grupa = _grupa;
        this.IconName = _icon;
        this.FRAGMENT_TAG = _tag;
        this.Description = _description;
        this.ButtonPrompt = _buttonPrompt;
        this.Enabled = _enabled;
        this.SQL_NAME = SQL_NAME;
        this.SQL_QUERY = SQL_QUERY;
        this.SQL_QUERY_GROUP = SQL_QUERY_GROUP;
        this.SQL_PARAMETER = SQL_PARAMETER;
        this.SQL_PARAMETER_NAME = SQL_PARAMETER_NAME;
    }

    public String getSQL_NAME() {
        return this.SQL_NAME;
    }

    public String getSQL_QUERY() {
        return this.SQL_QUERY;
    }

    public String getSQL_PARAMETER() {
        return this.SQL_PARAMETER;
    }

    public String getSQL_PARAMETER_NAME() {
        return this.SQL_PARAMETER_NAME;
    }

    public String getSQL_QUERY_GROUP() {
        return SQL_QUERY_GROUP;
    }

    public String getGrupa() {
        return this.Grupa;
    }

    public String getButtonPrompt() { return this.ButtonPrompt; }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIconName() {
        return IconName;
    }

    public String getFRAGMENT_TAG() {
        return FRAGMENT_TAG;
    }

    public String getDescription() {
        return Description;
    }

    public boolean isEnabled() { return Enabled; }
}
