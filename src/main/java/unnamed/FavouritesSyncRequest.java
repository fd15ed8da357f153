package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The first favourites request of a FavouritesScreen. Its answer is FavouritesResponse's: compare
 * the server total with the local count, then refresh from the local records or resync.
 */
final class FavouritesSyncRequest extends HttpRequest {
	private final FavouritesScreen screen;

	FavouritesSyncRequest(FavouritesScreen screen) {
		this.screen = screen;
	}

	protected final void parseResponse(InputStream in) throws IOException {
		new FavouritesResponse(screen).parseResponse(in);
	}
}
