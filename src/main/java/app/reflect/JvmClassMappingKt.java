/*
 * Converts between Kotlin KClass and Java Class objects. Each method first rejects a null receiver
 * through Intrinsics and then works on the class underneath.
 */
package app.reflect;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KClass;

public final class JvmClassMappingKt {

    public static <T> Class<T> getJavaClass(KClass<T> $this$java) {
        Intrinsics.checkNotNullParameter($this$java, "<this>");
        // Requires the KClass to implement ClassBasedDeclarationContainer; any other
        // implementation fails this cast with a ClassCastException.
        return (Class<T>) ((ClassBasedDeclarationContainer) $this$java).getJClass();
    }

    public static <T> Class<T> getJavaObjectType(KClass<T> $this$java) {
        Intrinsics.checkNotNullParameter($this$java, "<this>");

        Class assertNotNull = ((ClassBasedDeclarationContainer) $this$java).getJClass();

        // Reference types are returned unchanged. A primitive maps to its wrapper, so int.class
        // gives Integer.class and void gives Void.class.
        if (!assertNotNull.isPrimitive()) {
            return assertNotNull;
        }

        switch (assertNotNull.getName()) {
            case "boolean":
                return (Class<T>) Boolean.class;
            case "void":
                return (Class<T>) Void.class;
            case "char":
                return (Class<T>) Character.class;
            case "byte":
                return (Class<T>) Byte.class;
            case "short":
                return (Class<T>) Short.class;
            case "int":
                return (Class<T>) Integer.class;
            case "float":
                return (Class<T>) Float.class;
            case "long":
                return (Class<T>) Long.class;
            case "double":
                return (Class<T>) Double.class;
            default:
                return assertNotNull;
        }
    }

    public static <T> KClass<T> getKotlinClass(Class<T> $this$kotlin) {
        Intrinsics.checkNotNullParameter($this$kotlin, "<this>");
        // Reflection performs the lookup or creation of the KClass for the given Java class.
        return Reflection.getOrCreateKotlinClass($this$kotlin);
    }
}
