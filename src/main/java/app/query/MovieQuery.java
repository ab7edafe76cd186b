package app.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The movies tagged with kindName, topicName and each of tags (each only when set), in catalogue
 * order.
 */
public class MovieQuery {
    public String kindName;
    public String topicName;
    public final List<String> tags = new ArrayList<>();

    public Sql build() {
        StringBuilder text = new StringBuilder("SELECT m.* FROM movies m WHERE 1 = 1");
        List<String> args = new ArrayList<>();
        List<String> all = new ArrayList<>(Arrays.asList(kindName, topicName));
        all.addAll(tags);
        for (String tag : all) {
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
