package com.pridalio.android.unity.core.uri;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToastUnityUri {

    private static final String TOAST_SCHEME = "toast";

    private String mScheme;
    private String mHost;
    /**
     * Count of variable segments, kept in step with mPathSegments by addPathWithVariable.
     */
    private int mVariableCount;
    private List<PathSegment> mPathSegments;

    public static ToastUnityUri parse(final String uriString) {
        final Uri uri = Uri.parse(uriString);
        // Only the toast scheme is accepted. For the ACTION_URI constants a wrong scheme therefore
        // throws while the action class is being initialized.
        if (!uri.getScheme().equals(TOAST_SCHEME)) {
            throw new RuntimeException(uriString + " MUST starts with " + TOAST_SCHEME + "://");
        }
        final ToastUnityUri toastUri = new ToastUnityUri(TOAST_SCHEME, uri.getHost());

        for (String path : uri.getPathSegments()) {
            // A segment is a variable only when braces wrap both ends: {id} becomes variable id,
            // while {id stays a literal.
            if (path.startsWith("{") && path.endsWith("}")) {
                path = path.substring(1, path.length()-1);
                toastUri.addPathWithVariable(path);
            } else {
                toastUri.addPathWithLower(path);
            }
        }

        return toastUri;
    }

    /**
     * Every segment given here is a literal, even one wrapped in braces, and is lowercased like
     * parsed literals.
     */
    public static ToastUnityUri of(final String host, final String... pathSements) {
        final ToastUnityUri toastUri = new ToastUnityUri(TOAST_SCHEME, host);

        for (String path : pathSements) {
            toastUri.addPathWithLower(path);
        }

        return toastUri;
    }

    private ToastUnityUri(final String scheme, final String host) {
        mScheme = scheme;
        mHost = host;
        mVariableCount = 0;
        mPathSegments = new ArrayList<PathSegment>();
    }

    private void addPathWithLower(final String name) {
        mPathSegments.add(new StringPathSegment(name.toLowerCase()));
    }

    private void addPathWithVariable(final String name) {
        mPathSegments.add(new VariablePathSegment(name));
        ++mVariableCount;
    }

    public int getVariablesCount() {
        return mVariableCount;
    }

    /**
     * The host is compared case-sensitively. Literals are stored lowercased, so the incoming path
     * is lowercased to compare with them.
     */
    public boolean isMatch(final String uriString) {
        final Uri uri = Uri.parse(uriString);

        if (uri.getScheme().equals(mScheme)) {
            if (uri.getHost().equals(mHost)) {
                final List<String> pathSegments = uri.getPathSegments();

                if (pathSegments.size() != mPathSegments.size()) {
                    return false;
                }

                for (int i=0; i<mPathSegments.size(); ++i) {
                    final PathSegment pathSegment = mPathSegments.get(i);
                    // Variable positions accept any segment text without comparison.
                    if (!pathSegment.isVariable()) {
                        if (!pathSegment.name().equals(pathSegments.get(i).toLowerCase())) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    public Map<String, String> getPathVariables(final String uriString) {
        final Map<String, String> variables = new HashMap<String, String>();
        final Uri uri = Uri.parse(uriString);
        final List<String> pathSegments = uri.getPathSegments();

        for (int i=0; i<mPathSegments.size(); ++i) {
            final PathSegment segment = mPathSegments.get(i);
            if (segment.isVariable()) {
                variables.put(segment.name(), pathSegments.get(i));
            }
        }

        return variables;
    }

    public String toUriString() {
        final StringBuilder builder = new StringBuilder(mScheme);
        builder.append("://");
        builder.append(mHost);

        for (final PathSegment pathSegment : mPathSegments) {
            builder.append("/");
            if (pathSegment.isVariable()) {
                builder.append("{");
                builder.append(pathSegment.name());
                builder.append("}");
            } else {
                builder.append(pathSegment.name());
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return toUriString();
    }
}
