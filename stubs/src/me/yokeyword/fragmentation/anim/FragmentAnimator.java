// Stand-in for me.yokeyword.fragmentation.anim.FragmentAnimator (Fragmentation library, not served).
// Screens return one from a() to choose their transition; this stand-in switches fragments without
// animation, so it carries nothing.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
