/*
 * Ends background processes and reports how much available memory was gained. It reads available
 * memory, asks the ActivityManager to kill the background processes of every package in each
 * running process ranked less important than visible, then reads available memory again. The
 * difference and the number of package names handled are formatted into a tip string. The tip is
 * emitted once, followed by completion, unless the subscriber has already disposed.
 */
package app.movies;

import android.app.ActivityManager;
import android.content.Context;

import dream.tube359.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public final class MemoryCleaner implements ObservableOnSubscribe<String> {
    public final PersonalCenterFragment fragment;

    public MemoryCleaner(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void subscribe(ObservableEmitter<String> emitter) {
        Context context = this.fragment.getContext();
        ActivityManager ams = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pi = ams.getRunningAppProcesses();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ams.getMemoryInfo(mi);
        long cleanedMemory = mi.availMem;

        int count = 0;
        int N = pi.size();
        for (int i = 0; i < N; i++) {
            ActivityManager.RunningAppProcessInfo info = pi.get(i);
            // Larger importance values mean less important processes, so visible and foreground
            // processes are left alone.
            if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                String pkgName[] = info.pkgList;
                int TN = pkgName == null ? 0 : pkgName.length;

                for (int j = 0; j < TN; j++) {
                    ams.killBackgroundProcesses(pkgName[j]);
                }
                // Counts package names, not processes, so a package listed in two processes is
                // counted twice.
                count += TN;
            }
        }
        ActivityManager.MemoryInfo mi2 = new ActivityManager.MemoryInfo();
        ams.getMemoryInfo(mi2);
        // The gain can be zero or negative if memory fell meanwhile, and such values go through
        // the KB branch.
        cleanedMemory = mi2.availMem - cleanedMemory;
        String sMemory;
        // Example: a gain of 3,145,728 bytes gives "3.0MB", while 524,288 bytes gives "512.0KB".
        if (cleanedMemory >= 1024 * 1024)
            sMemory = String.format("%.1fMB", cleanedMemory / (1024.0f * 1024.0f));
        else
            sMemory = String.format("%.1fKB", cleanedMemory / 1024.0f);

        String tip = this.fragment.getString(R.string.clear_memory_tips_fmt, count, sMemory);
        if (!emitter.isDisposed()) {
            emitter.onNext(tip);
            emitter.onComplete();
        }
    }
}
