package com.quadania.playvod.rx;

import com.quadania.playvod.events.DownloadVideoFinishedEvent;
import com.quadania.playvod.events.LocalMovieChanged;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

/**
 * Keeps the last download-finished and local-movie-changed events until a subscriber releases
 * them, so a screen that resumes later still gets them. Delivered on the main thread.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final BehaviorSubject<DownloadVideoFinishedEvent> downloadVideoFinished = BehaviorSubject.create();
    private final BehaviorSubject<LocalMovieChanged> localMovieChanged = BehaviorSubject.create();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        if (event instanceof DownloadVideoFinishedEvent) {
            downloadVideoFinished.onNext((DownloadVideoFinishedEvent) event);
        } else if (event instanceof LocalMovieChanged) {
            localMovieChanged.onNext((LocalMovieChanged) event);
        }
    }

    public Observable<DownloadVideoFinishedEvent> subscribeOnDownloadVideoFinishedEvent() {
        return downloadVideoFinished.filter(event -> event != null).observeOn(AndroidSchedulers.mainThread());
    }

    public void releaseDownloadVideoFinishedEvent() {
        downloadVideoFinished.onNext(null);
    }

    public Observable<LocalMovieChanged> subscribeOnLocalMovieChangedEvent() {
        return localMovieChanged.filter(event -> event != null).observeOn(AndroidSchedulers.mainThread());
    }

    public void releaseLocalMovieChangedEvent() {
        localMovieChanged.onNext(null);
    }
}
