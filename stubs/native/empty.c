/* Stand-in for a native library of the broker's SDK that has no JNI entry points of its own. */
