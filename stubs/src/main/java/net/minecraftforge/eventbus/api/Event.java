// Stand-in for Forge's eventbus Event: cancellation (for @Cancelable events) and a result (for @HasResult events).
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCancelable() {
        return marked(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to cancel a non-cancelable event " + getClass().getName());
        }
        canceled = cancel;
    }

    /**
     * This stub has no setResult, so the result is always DEFAULT, whereas Forge's Event lets
     * listeners change it with setResult.
     */
    public Result getResult() {
        return result;
    }

    private boolean marked(Class<? extends java.lang.annotation.Annotation> annotation) {
        for (Class<?> c = getClass(); c != Event.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(annotation)) {
                return true;
            }
        }
        return false;
    }

    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    @java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
    public @interface HasResult {
    }
}
