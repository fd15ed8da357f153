/*
 * Callback pair for a Response. EventDispatcher calls exactly one of the two, chosen by isSuccess.
 */
package unnamed;

public abstract interface ResponseListener
{
   public abstract void onSuccess(Response response);

   public abstract void onError(Response response);
}
