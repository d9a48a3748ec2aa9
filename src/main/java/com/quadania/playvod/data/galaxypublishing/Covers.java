/*
 * Groups six CoverContent variants (a default one plus small, medium and land-prefixed sizes),
 * with Lombok generating accessors, equals, hashCode and toString.
 */
package com.quadania.playvod.data.galaxypublishing;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class Covers {
    private CoverContent defaultCover;
    private CoverContent smallCover;
    private CoverContent mediumCover;
    private CoverContent landSmallCover;
    private CoverContent landMediumCover;
    private CoverContent landBigCover;
}
