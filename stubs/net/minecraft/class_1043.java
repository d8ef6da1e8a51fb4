// Stand-in for Minecraft's NativeImageBackedTexture: holds its image; there is no GPU to upload to.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
        method_4524();
    }

    public void method_4524() {
    }

    public class_1011 method_4525() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
    }
}
