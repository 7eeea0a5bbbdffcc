/*
 * A mutable name/value pair of strings. GroupParser uses it to carry an insurance-type code as the
 * name and its display name as the value.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.edog.ELibrary;

public class KeyValue
{
    private String name;
    private String value;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODk3");
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
