// Stand-in for Minecraft's Identifier (namespace:path); like the game, it refuses characters outside a-z 0-9 / . _ -.
package net.minecraft;

public final class class_2960 {
    private final String id;

    private class_2960(String id) {
        this.id = id;
    }

    public static class_2960 method_60655(String namespace, String path) {
        // This stub throws IllegalArgumentException, unlike the game, which throws its own
        // InvalidIdentifierException.
        if (!namespace.matches("[a-z0-9._-]+") || !path.matches("[a-z0-9/._-]+"))
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + namespace + ":" + path);
        return new class_2960(namespace + ":" + path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && other.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
