package a.a.d.f

class a_2 {
    companion object c
}
