/*
 * Binds an ActionBarConfig to a five-view action bar layout whose root is a RelativeLayout.
 * Setters and observable callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes those bits, reads only the config properties whose masks match, and
 * pushes the values into the views. Clicks go through two reusable listener objects that forward
 * to the config's ActionBarPresenter. Instances come from the static inflate and bind helpers,
 * which require the root to carry this layout's tag.
 */
package com.tallalix.memories.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallalix.memories.BR;
import com.tallalix.memories.R;
import com.tallalix.memories.actionbar.presenter.ActionBarPresenter;

public class ActionBarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Child views by their binding slot from mapBindings: slot 1 triggers onBack, slot 2 shows the
     * title, and slots 3 and 4 both trigger onRightAction.
     */
    private final ImageView mboundView1;
    private final TextView mboundView2;
    private final ImageView mboundView3;
    private final TextView mboundView4;
    public final RelativeLayout toolBar;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;

    public ActionBarBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observable slot, which setConfig fills through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // mapBindings walks the inflated tree and returns 5 views indexed by binding slot, with
        // slot 0 being the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView1 = (ImageView) bindings[1];
        // Clears the marker tag that mapBindings used to find this view once the reference is
        // held.
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.toolBar = (RelativeLayout) bindings[0];
        this.toolBar.setTag(null);
        // Stores this binding on the root view so the view can be mapped back to its binding.
        setRootTag(root);
        // The field initializer set every bit, and invalidateAll narrows that to 0x80. Every mask
        // in executeBindings includes 0x80, so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 stands for no property. Because each mask tested in executeBindings contains
            // it, this single bit forces a full refresh.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same monitor the setters use to set bits, so a flag set from another
        // thread is seen.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.config:
                setConfig((com.tallalix.memories.actionbar.entity.ActionBarConfig) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setConfig(com.tallalix.memories.actionbar.entity.ActionBarConfig Config) {
        // Observes the new config in slot 0 in place of the previous one, so its property
        // notifications arrive at onFieldChange with localFieldId 0.
        updateRegistration(0, Config);
        this.mConfig = Config;
        synchronized (this) {
            // 0x1 is part of every property mask, so replacing the config refreshes all views,
            // including when the new config is null.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.config);
        super.requestRebind();
    }

    public com.tallalix.memories.actionbar.entity.ActionBarConfig getConfig() {
        return mConfig;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes observable callbacks by registration slot. Only slot 0 exists, so any other slot
        // returns false and schedules nothing.
        switch (localFieldId) {
            case 0:
                return onChangeConfig((com.tallalix.memories.actionbar.entity.ActionBarConfig) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId is the property the Config reported. _all means the whole object changed and
     * dirties everything through 0x1. Each other id dirties only its own bit; for example, title
     * sets 0x8 and refreshes only the title. Unknown ids return false and schedule nothing.
     */
    private boolean onChangeConfig(com.tallalix.memories.actionbar.entity.ActionBarConfig Config, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.actionBarPresenter) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.showHomeAsUp) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == BR.title) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.showRightMenu) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == BR.rightImageId) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == BR.rightMenuText) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. Changes that arrive during this pass set fresh bits
        // and request another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when Config or its presenter is null: null
        // text, GONE visibility, image id 0 and no click listeners.
        ActionBarPresenter configActionBarPresenter = null;
        java.lang.String configTitle = null;
        int configRightImageIdInt0 = 0;
        boolean configShowRightMenu = false;
        android.view.View.OnClickListener configActionBarPresenterOnRightActionAndroidViewViewOnCl = null;
        android.view.View.OnClickListener configActionBarPresenterOnBackAndroidViewViewOnCl1 = null;
        java.lang.String configRightMenuText = null;
        boolean configShowHomeAsUp = false;
        int configShowRightMenuViewGONEViewVISIBLE = 0;
        int configShowHomeAsUpViewGONEViewVISIBLE = 0;

        com.tallalix.memories.actionbar.entity.ActionBarConfig Config = mConfig;

        if ((dirtyFlags & 0xffL) != 0) {
            // 0x83 is invalidate, config replaced, or actionBarPresenter changed.
            if ((dirtyFlags & 0x83L) != 0) {
                if (Config != null) {
                    // read Config.actionBarPresenter
                    configActionBarPresenter = Config.getActionBarPresenter();
                }
                // With a null presenter both listener locals stay null, so the views below get
                // their click listeners cleared.
                if (configActionBarPresenter != null) {
                    // read Config.actionBarPresenter::onRightAction
                    if (mAndroidViewViewOnCl == null) {
                        mAndroidViewViewOnCl = new OnClickListenerImpl();
                    }
                    configActionBarPresenterOnRightActionAndroidViewViewOnCl = mAndroidViewViewOnCl.setValue(
                            configActionBarPresenter);
                    // read Config.actionBarPresenter::onBack
                    if (mAndroidViewViewOnCl1 == null) {
                        mAndroidViewViewOnCl1 = new OnClickListenerImpl1();
                    }
                    configActionBarPresenterOnBackAndroidViewViewOnCl1 = mAndroidViewViewOnCl1.setValue(
                            configActionBarPresenter);
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (Config != null) {
                    // read Config.title
                    configTitle = Config.getTitle();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                if (Config != null) {
                    // read Config.rightImageId
                    configRightImageIdInt0 = Config.getRightImageId();
                }
            }
            // For example, a showRightMenu notification sets 0x10. That passes this 0x91 test and
            // the matching visibility block below, but fails the 0x83, 0x89, 0xa1, 0xc1 and 0x85
            // tests, so only the right-hand views change visibility.
            if ((dirtyFlags & 0x91L) != 0) {
                if (Config != null) {
                    // read Config.showRightMenu
                    configShowRightMenu = Config.isShowRightMenu();
                }
                if ((dirtyFlags & 0x91L) != 0) {
                    if (configShowRightMenu) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // read Config.showRightMenu ? View.VISIBLE : View.GONE
                configShowRightMenuViewGONEViewVISIBLE = ((configShowRightMenu) ?
                        (android.view.View.VISIBLE) :
                        (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (Config != null) {
                    // read Config.rightMenuText
                    configRightMenuText = Config.getRightMenuText();
                }
            }
            // 0x85 covers invalidate, config replaced, or showHomeAsUp changed. False hides the
            // onBack view with GONE, so it takes no layout space.
            if ((dirtyFlags & 0x85L) != 0) {
                if (Config != null) {
                    // read Config.showHomeAsUp
                    configShowHomeAsUp = Config.isShowHomeAsUp();
                }
                if ((dirtyFlags & 0x85L) != 0) {
                    if (configShowHomeAsUp) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // read Config.showHomeAsUp ? View.VISIBLE : View.GONE
                configShowHomeAsUpViewGONEViewVISIBLE = ((configShowHomeAsUp) ?
                        (android.view.View.VISIBLE) :
                        (android.view.View.GONE));
            }
        }
        // Listeners are re-applied only when presenter-related bits are set. Both right-hand views
        // share the same onRightAction listener.
        if ((dirtyFlags & 0x83L) != 0) {
            this.mboundView1.setOnClickListener(configActionBarPresenterOnBackAndroidViewViewOnCl1);
            this.mboundView3.setOnClickListener(configActionBarPresenterOnRightActionAndroidViewViewOnCl);
            this.mboundView4.setOnClickListener(configActionBarPresenterOnRightActionAndroidViewViewOnCl);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            this.mboundView1.setVisibility(configShowHomeAsUpViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // A null title, from a null config, goes through the adapter like any other value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, configTitle);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            this.mboundView3.setVisibility(configShowRightMenuViewGONEViewVISIBLE);
            this.mboundView4.setVisibility(configShowRightMenuViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            // Image loading is delegated to ActionBarPresenter.setImage, which receives 0 when the
            // config is null.
            ActionBarPresenter.setImage(this.mboundView3, configRightImageIdInt0);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, configRightMenuText);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        /**
         * Target of the click; set by setValue before the listener is attached to a view.
         */
        private ActionBarPresenter value;

        public OnClickListenerImpl setValue(ActionBarPresenter value) {
            this.value = value;
            // Returns null for a null presenter, so a caller would attach no listener rather than
            // one without a target.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the presenter's right-action handler.
            this.value.onRightAction(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private ActionBarPresenter value;

        public OnClickListenerImpl1 setValue(ActionBarPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the presenter's back handler.
            this.value.onBack(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Last value given to setConfig; executeBindings copies it into a local once per pass.
     */
    private com.tallalix.memories.actionbar.entity.ActionBarConfig mConfig;

    /* flag mapping
        flag 0 (0x1L): Config
        flag 1 (0x2L): Config.actionBarPresenter
        flag 2 (0x4L): Config.showHomeAsUp
        flag 3 (0x8L): Config.title
        flag 4 (0x10L): Config.showRightMenu
        flag 5 (0x20L): Config.rightImageId
        flag 6 (0x40L): Config.rightMenuText
        flag 7 (0x80L): null
        flag 8 (0x100L): Config.showHomeAsUp false branch
        flag 9 (0x200L): Config.showHomeAsUp true branch
        flag 10 (0x400L): Config.showRightMenu false branch
        flag 11 (0x800L): Config.showRightMenu true branch
    flag mapping end*/

    public static ActionBarBinding inflate(LayoutInflater inflater,
                                           ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActionBarBinding inflate(LayoutInflater inflater,
                                           ViewGroup root, boolean attachToRoot,
                                           DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates action_bar and returns the binding created for its root, which
        // the cast narrows to this type.
        return (ActionBarBinding) DataBindingUtil.inflate(inflater, R.layout.action_bar, root,
                attachToRoot, bindingComponent);
    }

    public static ActionBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActionBarBinding inflate(LayoutInflater inflater,
                                           DataBindingComponent bindingComponent) {
        // Inflated without a parent, so no parent layout params apply. The result goes through the
        // tag check in bind.
        return bind(inflater.inflate(R.layout.action_bar, null, false), bindingComponent);
    }

    public static ActionBarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActionBarBinding bind(View view,
                                        DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/action_bar_0" is accepted. Any other tag, including null,
        // throws.
        if ("layout/action_bar_0".equals(view.getTag())) {
            return new ActionBarBinding(bindingComponent, view);
        }
        throw new RuntimeException(
                "view tag isn't correct on view:" + view.getTag());
    }
}
