package app.component;

import java.util.Iterator;
import java.util.Set;

import di.ComponentBuilder;
import di.Dependency;
import di.DependencyResolver;

public class DependencySummary implements BaseResponse {
    private final String summary;
    private final TradeController source;

    DependencySummary(Set<VersionEntry> dependencies, TradeController source) {
        this.summary = formatEntries(dependencies);
        this.source = source;
    }

    public static ComponentBuilder<BaseResponse> definition() {
        return ComponentBuilder.builder(BaseResponse.class)
                .add(Dependency.setOf(VersionEntry.class))
                .factory(resolver -> create(resolver))
                .build();
    }

    private static BaseResponse create(DependencyResolver resolver) {
        return new DependencySummary(resolver.setOf(VersionEntry.class), TradeController.getInstance());
    }

    // Joins the entries as "name/version", separated by spaces.
    private static String formatEntries(Set<VersionEntry> entries) {
        StringBuilder builder = new StringBuilder();
        Iterator<VersionEntry> iter = entries.iterator();
        while (iter.hasNext()) {
            VersionEntry entry = iter.next();
            builder.append(entry.getName());
            builder.append('/');
            builder.append(entry.getVersion());
            if (iter.hasNext())
                builder.append(' ');
        }
        return builder.toString();
    }

    @Override
    public String describe() {
        if (source.getEntries().isEmpty())
            return summary;

        return summary + " " + formatEntries(source.getEntries());
    }
}
