package com.nortaro.sds.platform.help;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * The PlatformWebFavouritesBook provides a Favorites implementation of the Book interface, with
 * IDs mapped to URLs through the "favourites" bundle.  This entry point makes it easy
 * to call up a new web browser to point at the correct location.
 *
 * Please see the bundle that this class uses for contral settings in locale i18n.
 */

		

public class PlatformWebFavouritesBook extends WebFavouritesBook
{

/*-------------------------------------------
|  Static Data
`------------------------------------------*/

// I18N constants

private final static I18nHelper I18N_HELPER =
				 new I18nHelper( PlatformWebFavouritesBook.class,
						 "favourites" );

/*-------------------------------------------
|  Constructors
`------------------------------------------*/
public PlatformWebFavouritesBook()
{
    super( "Platform Web Favourites Book" );

    // The "favourites" bundle maps help IDs to URLs. An ID missing from it maps to null, so the
    // library passes over this book for that ID.
    setBundle( I18N_HELPER.getBundle() );
}

}
