package app.movies;

/** The smallest form that ViewUpdateTask's cases 2 to 5 name; the history and favourites issue fills it. */
public class RowFocusListener {
    public MoviePage page;
}
