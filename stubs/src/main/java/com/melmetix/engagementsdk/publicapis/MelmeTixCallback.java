// Stand-in for the engagement SDK's result callback type.
package com.melmetix.engagementsdk.publicapis;

public interface MelmeTixCallback<T> {
}
