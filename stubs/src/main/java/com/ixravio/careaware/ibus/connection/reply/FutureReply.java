/*
 * Stand-in for the bus client library's FutureReply: the reply that an asynchronous request will
 * get, with handlers for the reply and for the request's failure.
 */
package com.ixravio.careaware.ibus.connection.reply;

import com.ixravio.careaware.ibus.connection.request.IBusRequest;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class FutureReply<T>
{
    private final IBusRequest request;
    private final CompletableFuture<IBusReply> reply;

    public FutureReply(IBusRequest request, CompletableFuture<IBusReply> reply)
    {
        this.request = request;
        this.reply = reply;
    }

    public FutureReply<T> thenHandleReply(Consumer<IBusReply> handler)
    {
        reply.thenAccept(handler);
        return this;
    }

    public FutureReply<T> exceptionally(BiConsumer<IBusRequest, Throwable> handler)
    {
        reply.whenComplete((answer, failure) -> {
            if (failure != null)
            {
                handler.accept(request, cause(failure));
            }
        });
        return this;
    }

    /**
     * Waits for the reply.
     *
     * @throws Exception the request's failure, such as IBusTimeoutException
     */
    public IBusReply awaitReply() throws Exception
    {
        try
        {
            return reply.get();
        }
        catch (ExecutionException e)
        {
            Throwable cause = cause(e);
            throw (cause instanceof Exception) ? (Exception) cause : e;
        }
    }

    private static Throwable cause(Throwable failure)
    {
        while ((failure instanceof CompletionException || failure instanceof ExecutionException) && failure.getCause() != null)
        {
            failure = failure.getCause();
        }
        return failure;
    }
}
