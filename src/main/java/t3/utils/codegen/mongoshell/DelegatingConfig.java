package t3.utils.codegen.mongoshell;

import java.util.ArrayList;

import t3.utils.bson.codec.config.CodecConfig;

/**
 * Header, footer, indent, depth, column and stack all read and write the wrapped config, so changes
 * through either object are seen by both. Only append differs.
 */
class DelegatingConfig extends CodecConfig {
  private final CodecConfig delegate;

  public DelegatingConfig(CodecConfig base) {
    this.delegate = base;
  }

  @Override
  public String getHeader() {
    return delegate.getHeader();
  }

  @Override
  public String getFooter() {
    return delegate.getFooter();
  }

  @Override
  public void indent() {
    delegate.increaseIndent();
  }

  @Override
  public void outdent() {
    delegate.decreaseIndent();
  }

  @Override
  public void resetIndent() {
    delegate.resetIndent();
  }

  @Override
  public String getIndentString() {
    return delegate.getIndentString();
  }

  @Override
  public int getDepth() {
    return delegate.getDepth();
  }

  @Override
  public void setDepth(int depth) {
    delegate.setDepth(depth);
  }

  @Override
  public int getColumn() {
    return delegate.getColumn();
  }

  @Override
  public void setColumn(int column) {
    delegate.setColumn(column);
  }

  @Override
  public ArrayList getStack() {
    return delegate.getStack();
  }

  /**
   * Content is added to the buffer unchanged, and the wrapped config's append is not called.
   */
  @Override
  public void append(StringBuilder sb, String content) {
    sb.append(content);
  }
}
