// Stand-in for IPicker (not served): opens the system image picker and hands back the picked images as files in the cache dir.
package com.liuguangqiang.ipicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class IPicker {
    private static OnSelectedListener listener;
    private static int limit = 1;

    public interface OnSelectedListener {
        void onSelected(List<String> paths);
    }

    public static void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        listener = onSelectedListener;
    }

    public static void setLimit(int max) {
        limit = max;
    }

    public static void open(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ((Activity) context).getFragmentManager().beginTransaction().add(new PickFragment(), "IPicker").commitAllowingStateLoss();
    }

    /** Starts the picker and receives its result for the activity. */
    public static class PickFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) return;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (limit > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            List<String> paths = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
                for (int i = 0; i < uris.size() && i < Math.max(1, limit); i++) {
                    String path = copy(uris.get(i), i);
                    if (path != null) paths.add(path);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!paths.isEmpty() && listener != null) listener.onSelected(paths);
        }

        private String copy(Uri uri, int index) {
            Context context = getActivity();
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            File file = new File(context.getCacheDir(), "ipicker_" + System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                if (in == null) return null;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return file.getPath();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
