/*
 * Stand-in for the chat SDK's callback type (not served; a service of its maker).
 */
package h.f.b;

public abstract class f_2<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(a error);
}
