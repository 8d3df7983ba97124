package app.component;

import android.content.Context;

import di.ComponentBuilder;
import di.Dependency;
import di.DependencyResolver;

public class ComponentFactories {
    public interface ContextNamer<T> {
        String resolve(T ctx);
    }

    public static ComponentBuilder<?> instanceDependency(String type, String name) {
        return ComponentBuilder.intoSet(VersionEntry.create(type, name), VersionEntry.class);
    }

    public static ComponentBuilder<?> factoryDependency(String type, ContextNamer<Context> naming) {
        return ComponentBuilder.intoSetBuilder(VersionEntry.class)
                .add(Dependency.required(Context.class))
                .factory(resolver -> createInstance(type, naming, resolver))
                .build();
    }

    private static VersionEntry createInstance(String type, ContextNamer namer, DependencyResolver resolver) {
        Context ctx = resolver.get(Context.class);
        return VersionEntry.create(type, namer.resolve(ctx));
    }
}
