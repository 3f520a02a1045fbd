/*
 * A coroutine-style lambda taking two arguments whose body does no work: invokeSuspend only
 * rethrows a failed resume result and then returns Unit. create builds a fresh instance bound to
 * the given completion.
 */
package com.wh.russiandictionary.ui.main;

import a7.Unit;

import c0.ResultKt;

import e7.Continuation;

import g7.DebugMetadata;
import g7.SuspendLambda;

import l7.Function2;

@DebugMetadata(c = "com.wh.russiandictionary.ui.main.SplashActivity$onCreate$2", f = "SplashActivity.kt", l = {}, m = "invokeSuspend")
public final class LoadSplashDataTask extends SuspendLambda implements Function2 {
    public LoadSplashDataTask(Continuation<? super LoadSplashDataTask> $completion) {
        // The 2 passed up is the arity, matching the two arguments of Function2.
        super(2, (Continuation) $completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        return (Continuation<Unit>) (Continuation) new LoadSplashDataTask((Continuation) $completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // invoke creates an instance without running it and returns Unit directly, so this path
        // never reaches invokeSuspend.
        new LoadSplashDataTask((Continuation) completion);
        Unit unit = Unit.INSTANCE;
        ResultKt.throwOnFailure(unit);
        return unit;
    }
}
