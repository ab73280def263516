package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.hibernate.EnumUserType;

/**
 * Hibernate column mapping for DetectorType through EnumUserType.
 */
public class DetectorTypeEnumUserType extends EnumUserType<DetectorType> {
    public DetectorTypeEnumUserType() {
        super(DetectorType.class);
    }
}
