/*
 * Pairs a name with a raw value and the StringResolverService that resolves the value on demand.
 * Equality compares name and value but not the resolver.
 */
package com.renrovo.divaandroidlib.models.settings;

import com.renrovo.divaandroidlib.services.StringResolverService;

public class SettingsParameterModel {

    private StringResolverService stringResolverService;
    private String value;
    public String name;

    public SettingsParameterModel(StringResolverService stringResolverService, String name, String value) {
        this.stringResolverService = stringResolverService;
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || SettingsParameterModel.class != o.getClass()) return false;

        SettingsParameterModel that = (SettingsParameterModel) o;

        return !(name != null ? !name.equals(that.name) : that.name != null) && !(value != null ? !value.equals(that.value) : that.value != null);

    }

    /**
     * Resolves again on every call instead of caching the result; a null value returns null
     * without calling the resolver.
     */
    public String getResolvedValue() {
        if (this.value == null)
            return null;

        return stringResolverService.resolve(this.value); }

    public String getValue() {
        return this.value;
    }
}
