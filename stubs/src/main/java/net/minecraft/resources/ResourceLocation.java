// Stand-in for Minecraft 1.18.2's ResourceLocation: a namespace:path id.
package net.minecraft.resources;

/** namespace [a-z0-9_.-], path [a-z0-9/._-]; the namespace defaults to "minecraft". */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    /** "namespace:path", or "path" in the minecraft namespace; an invalid id throws. */
    public ResourceLocation(String id) {
        this(split(id));
    }

    public ResourceLocation(String namespace, String path) {
        this(new String[] {namespace, path});
    }

    private ResourceLocation(String[] parts) {
        String namespace = parts[0] == null || parts[0].isEmpty() ? "minecraft" : parts[0];
        // An invalid id throws IllegalArgumentException here, which m_135820_ turns into null;
        // Minecraft throws its ResourceLocationException instead, with separate messages for
        // namespace and path.
        if (!isValidNamespace(namespace) || parts[1] == null || !isValidPath(parts[1])) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace or path of location: "
                    + namespace + ":" + parts[1]);
        }
        this.namespace = namespace;
        this.path = parts[1];
    }

    private static String[] split(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new String[] {"minecraft", id} : new String[] {id.substring(0, colon), id.substring(colon + 1)};
    }

    private static boolean isValidNamespace(String namespace) {
        return namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }

    private static boolean isValidPath(String path) {
        return path.chars().allMatch(c -> c == '/' || c == '_' || c == '-' || c == '.'
                || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }

    /** tryParse: null instead of an exception for an invalid id. */
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && location.namespace.equals(namespace) && location.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
