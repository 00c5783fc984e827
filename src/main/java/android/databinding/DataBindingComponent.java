package android.databinding;

/**
 * The component through which bindings reach instance binding adapters, as the data-binding
 * compiler generates it for this app (see TaskMsgItemBinding). The app's only binding adapter,
 * ServiceMessage.loadImage, is static, so it declares none.
 */
public interface DataBindingComponent {
}
