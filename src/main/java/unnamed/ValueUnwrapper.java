/*
 * Raw-typed singleton transformer that takes an ObservableValue2 and returns its held value,
 * flattening one level of nesting after map.
 */
package unnamed;

final class ValueUnwrapper implements Transformer {
    private static final ValueUnwrapper INSTANCE = new ValueUnwrapper();

    private ValueUnwrapper(){}

    public static Transformer getInstance(){ return INSTANCE; }

    @Override public Object transform(Object value){
        return ((ObservableValue2)value).get();
    }
}
