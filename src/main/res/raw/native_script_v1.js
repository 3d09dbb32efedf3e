(function () {
    if (window.SameNative) { return; }
    window.SameNative = {};
})();
