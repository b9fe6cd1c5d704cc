/*
 * Stateless Transformer shared through getInstance; transform casts its input to GLRenderTask and
 * returns whatever CameraPresenter.access$6700 gives back for it.
 */
package unnamed;

final class MapperFunction implements Transformer {
    private static final MapperFunction INSTANCE;

    static {
        INSTANCE = new MapperFunction();
    }

    private MapperFunction() {
        super();
    }

    public static Transformer getInstance() {
        return MapperFunction.INSTANCE;
    }

    @Override
    public Object transform(final Object from) {
        return CameraPresenter.access$6700((GLRenderTask)from);
    }
}
