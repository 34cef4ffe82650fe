/*
 * Generated Butter Knife binder for MainActivity: bind finds the required toolbar view in the
 * source and stores it in the activity's toolbar field, and unbind clears that field.
 */
package com.sydebex.galaxyNote8.galaxyringtones2018.note8ringtones;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
  }
}
