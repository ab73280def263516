/*
 * Binds Dye.Type to the generic EnumUserType for Hibernate mapping.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.hibernate.EnumUserType;

public class DyeTypeEnumUserType extends EnumUserType<Dye.Type> {
    public DyeTypeEnumUserType() {
        super(Dye.Type.class);
    }
}
