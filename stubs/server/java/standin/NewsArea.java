/*
 * Stand-in for the broker's quote and trading server (see StandInServer): news. Typed news
 * (400 headline list of a type, 401 a story) from data/news.tsv, general news (451/453 headline
 * lists, filtered by source, category and stock; 452/454 a story) from data/general_news.tsv.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NewsArea implements Area {
    /** One story: typed news has a type, general news a source, category and stocks. */
    static final class Story {
        int type;
        int source;
        int id;
        String time;
        int category;
        Set<String> stocks = new HashSet<>();
        String headline;
        String text;
    }

    /** A 451/453 filter: a source, and the categories and stocks it takes (none = all). */
    private static final class Filter {
        int source;
        Set<String> categories = new HashSet<>();
        Set<String> stocks = new HashSet<>();

        boolean takes(Story s) {
            return s.source == source && (categories.isEmpty() || categories.contains(s.category + ""))
                    && (stocks.isEmpty() || s.stocks.stream().anyMatch(stocks::contains));
        }
    }

    private final List<Story> typed = new ArrayList<>();
    private final List<Story> general = new ArrayList<>();

    @Override
    public void start(StandInServer server) throws IOException {
        Comparator<Story> newestFirst = Comparator.comparing((Story s) -> s.time).thenComparingInt(s -> s.id).reversed();
        for (String[] r : server.rows("news.tsv")) {
            Story s = new Story();
            s.type = Integer.parseInt(r[0]);
            s.id = Integer.parseInt(r[1]);
            s.time = r[2];
            s.headline = r[3];
            s.text = r[4].replace("\\n", "\n");
            typed.add(s);
        }
        typed.sort(newestFirst);
        for (String[] r : server.rows("general_news.tsv")) {
            Story s = new Story();
            s.source = Integer.parseInt(r[0]);
            s.id = Integer.parseInt(r[1]);
            s.time = r[2];
            s.category = Integer.parseInt(r[3]);
            if (!r[4].isEmpty()) {
                s.stocks.addAll(Arrays.asList(r[4].split(",")));
            }
            s.headline = r[5];
            s.text = r[6].replace("\\n", "\n");
            general.add(s);
        }
        general.sort(newestFirst);
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        handlers.put(400, (s, f) -> typedHeaders(s, f));
        handlers.put(401, (s, f) -> typedStory(s, f));
        handlers.put(451, (s, f) -> generalHeaders(s, f));
        handlers.put(453, (s, f) -> generalHeaders(s, f));
        handlers.put(452, (s, f) -> generalStory(s, f));
        handlers.put(454, (s, f) -> generalStory(s, f));
    }

    /** 400|type|per page|page (from 1): [i16 type][i16 pages][i16 page][u8 n] n x (i32 id, datetime, u8 text). */
    private void typedHeaders(Session session, String[] f) throws IOException {
        int type = Integer.parseInt(f[1]);
        List<Story> all = new ArrayList<>();
        for (Story s : typed) {
            if (s.type == type) {
                all.add(s);
            }
        }
        int perPage = Math.max(1, Integer.parseInt(f[2]));
        int page = Integer.parseInt(f[3]);
        List<Story> list = page(all, perPage, page);
        Reply r = new Reply(400).i16(type).i16(pages(all, perPage)).i16(page).i8(list.size());
        for (Story s : list) {
            // The app takes the five characters around the first colon as the row's time.
            String t = s.time.replaceAll("[^0-9]", "");
            r.i32(s.id).i32(Integer.parseInt(t.substring(4, 8) + t.substring(2, 4) + t.substring(8, 12)))
                    .str8(s.time.substring(5) + " " + s.headline);
        }
        session.send(r);
    }

    /** 401|type|id: [i16 type][i32 id][u8 n] n x (u8 line); nothing after the type when not found. */
    private void typedStory(Session session, String[] f) throws IOException {
        int type = Integer.parseInt(f[1]);
        int id = Integer.parseInt(f[2]);
        Reply r = new Reply(401);
        for (Story s : typed) {
            if (s.type == type && s.id == id) {
                List<String> lines = lines(s.text);
                r.i16(type).i32(id).i8(lines.size());
                for (String line : lines) {
                    r.str8(line);
                }
            }
        }
        session.send(r);
    }

    /**
     * 451|lang|per page|page|n filters, each: source|n categories|categories|n stocks|stocks.
     * Reply (451 or 453): [i32 lang][i32 per page][i32 page][i32 pages][i16 n] n x (i32 source,
     * i32 id, i32 text time, i32 text headline, i32 category).
     */
    private void generalHeaders(Session session, String[] f) throws IOException {
        int lang = Integer.parseInt(f[1]);
        int perPage = Math.max(1, Integer.parseInt(f[2]));
        int page = Integer.parseInt(f[3]);
        List<Filter> filters = new ArrayList<>();
        int k = 4;
        int n = f.length > k ? Integer.parseInt(f[k++]) : 0;
        for (int i = 0; i < n; i++) {
            Filter filter = new Filter();
            filter.source = Integer.parseInt(f[k++]);
            for (int c = Integer.parseInt(f[k++]); c > 0; c--) {
                filter.categories.add(f[k++]);
            }
            for (int c = Integer.parseInt(f[k++]); c > 0; c--) {
                filter.stocks.add(f[k++]);
            }
            filters.add(filter);
        }
        List<Story> all = new ArrayList<>();
        for (Story s : general) {
            if (filters.isEmpty() || filters.stream().anyMatch(x -> x.takes(s))) {
                all.add(s);
            }
        }
        List<Story> list = page(all, perPage, page);
        Reply r = new Reply(Integer.parseInt(f[0])).i32(lang).i32(perPage).i32(page).i32(pages(all, perPage))
                .i16(list.size());
        for (Story s : list) {
            r.i32(s.source).i32(s.id);
            text32(r, s.time);
            text32(r, s.headline);
            r.i32(s.category);
        }
        session.send(r);
    }

    /** 452|lang|id (454 alike): [i32 lang][i32 id][i32 text]; an unknown story has no text. */
    private void generalStory(Session session, String[] f) throws IOException {
        int id = Integer.parseInt(f[2]);
        String text = "";
        for (Story s : general) {
            if (s.id == id) {
                text = s.text;
            }
        }
        Reply r = new Reply(Integer.parseInt(f[0])).i32(Integer.parseInt(f[1])).i32(id);
        session.send(text32(r, text));
    }

    private static Reply text32(Reply r, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        return r.i32(b.length).bytes(b);
    }

    private static int pages(List<Story> all, int perPage) {
        return (all.size() + perPage - 1) / perPage;
    }

    private static List<Story> page(List<Story> all, int perPage, int page) {
        int from = Math.max(0, (page - 1) * perPage);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + perPage));
    }

    /** The story's lines as sent in 401: each at most 255 bytes. */
    private static List<String> lines(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < line.length(); i++) {
                if ((b.toString() + line.charAt(i)).getBytes(StandardCharsets.UTF_8).length > 255) {
                    lines.add(b.toString());
                    b.setLength(0);
                }
                b.append(line.charAt(i));
            }
            lines.add(b.toString());
        }
        return lines;
    }
}
