/*
 * Plain mutable holder pairing a name with a password. The empty constructor lets the two values
 * be filled in later through the setters.
 */
package com.lorretra.xysdk.view.common;

public class XmlInfo {
    private String name;
    private String password;

    public XmlInfo() {
    }

    public XmlInfo(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return this.name;
    }

    public String getPassword() {
        return this.password;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPassword(String str) {
        this.password = str;
    }
}
