/*
 * Holds one request's settings for a target: the constructor copies the owner, request and flags
 * into final fields and wraps the target in an a_3 weak reference registered on the owner's
 * referenceQueue, so a pending target can still be garbage-collected and the enqueued reference
 * leads back to this object. Subclasses supply the two abstract a methods.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class a_2<T>
{
    final int g;
    final Object j;
    
    a_2(Picasso owner, T target, Request b, int e, int f, int g, Drawable h, String i, Object identity, boolean d)
    {
        this.a = owner;
        this.b = b;
        this.c = target == null ? null : new a_3<>(this, target, owner.referenceQueue);
        this.e = e;
        this.f = f;
        this.d = d;
        this.g = g;
        this.h = h;
        this.i = i;
        // Falls back to this instance when no identity object is given
        this.j = identity == null ? this : identity;
    }
    
    abstract void a(Bitmap p0, Picasso.LoadedFrom p1);
    
    abstract void a();
    
    /**
     * Null both when no target was given and once it has been collected.
     */
    final T c()
    {
        if (this.c == null) {
            return null;
        }
        return this.c.get();
    }
    
    boolean k;
    boolean l;
    
    final Drawable h;
    final String i;
    final int e;
    final int f;
    final boolean d;
    final Picasso a;
    final Request b;
    final WeakReference<T> c;
    
    static final class a_3<M>
            extends WeakReference<M>
    {
        final a_2 a;
        
        public a_3(a_2 owner, M referent, ReferenceQueue<? super M> queue)
        {
            super(referent, queue);
            this.a = owner;
        }
    }
    
    void b()
    {
        this.l = true;
    }
}
