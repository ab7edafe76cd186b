package app.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The movies tagged with both kindName and topicName (each only when set), in catalogue order.
 */
public class MovieQuery {
    public String kindName;
    public String topicName;

    public Sql build() {
        StringBuilder text = new StringBuilder("SELECT m.* FROM movies m WHERE 1 = 1");
        List<String> args = new ArrayList<>();
        for (String tag : new String[]{kindName, topicName}) {
            if (tag != null && !tag.isEmpty()) {
                text.append(" AND m.id IN (SELECT movie_id FROM movie_tags WHERE tag = ?)");
                args.add(tag);
            }
        }
        return new Sql(text.append(" ORDER BY m.sort").toString(), args.toArray(new String[0]));
    }

    /** SQL text with its values as parameters. */
    public static final class Sql {
        public final String text;
        public final String[] args;

        public Sql(String text, String[] args) {
            this.text = text;
            this.args = args;
        }
    }
}
