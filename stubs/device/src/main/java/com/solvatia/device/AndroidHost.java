package com.solvatia.device;

/**
 * Makes the JVM look like the phone where it matters to the app: on a device Retrofit hands its
 * answers to the main thread, because it sees the Dalvik VM. Under Robolectric the VM is the JDK's,
 * so Retrofit is set up once, in the class loader that the app runs in, while the VM's name reads
 * "Dalvik"; the name is put back at once.
 */
public final class AndroidHost {
    private AndroidHost() {}

    public static void prepare(ClassLoader appLoader) {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, appLoader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
