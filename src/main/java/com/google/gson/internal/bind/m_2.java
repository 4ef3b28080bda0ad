/*
 * Serializes values with an adapter chosen by runtime type, while reading goes straight to
 * delegate b. On write, e gives the value's class when the declared type c is a plain Class or a
 * type variable and the value is non-null, and c itself otherwise. When that type differs from c,
 * the adapter a gives for it replaces b. The exception is when that adapter is reflective and b,
 * unwrapped by f, is not; then b is kept.
 */
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class m_2 extends TypeAdapter {
  private final Gson a;
  private final TypeAdapter b;
  private final Type c;
  
  m_2(Gson gson, TypeAdapter delegate, Type declaredType) {
    this.a = gson;
    this.b = delegate;
    this.c = declaredType;
  }

  @Override public Object read(Z3.a_2 in) throws IOException {
    return b.read(in);
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override public void write(Z3.c_2 out, Object value) throws IOException {
    TypeAdapter chosen = b;
    Type runtimeType = e(c, value);
    // This is a reference comparison, so a value whose class is exactly c keeps b without a
    // lookup.
    if (runtimeType != c) {
      TypeAdapter runtimeTypeAdapter = a.getAdapter(TypeToken.b(runtimeType));
      if (runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter
          && !f(b)) {
        chosen = b;
      } else {
        chosen = runtimeTypeAdapter;
      }
    }
    chosen.write(out, value);
  }

  // Uses the value's runtime class when the declared type is a plain class or a type variable
  private static Type e(Type declaredType, Object value) {
    if (value != null && (declaredType instanceof Class || declaredType instanceof TypeVariable)) {
      return value.getClass();
    }
    return declaredType;
  }

  // Unwraps delegating adapters and tells whether the innermost one is reflective
  private static boolean f(TypeAdapter adapter) {
    while (adapter instanceof SerializationDelegatingTypeAdapter) {
      TypeAdapter delegate = ((SerializationDelegatingTypeAdapter<?>) adapter).getSerializationDelegate();
      if (delegate == adapter) {
        break;
      }
      adapter = delegate;
    }
    return adapter instanceof ReflectiveTypeAdapterFactory.Adapter;
  }
}
